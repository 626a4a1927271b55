package framework.util.attr;

import framework.data.model.Element;

// The other version's name for Element; only the twins SmellGame and HudMenu use it.
public class Attributes extends Element {
}
