package com.quarelin.calculatorphotovault;

/**
 * The calculator behind MainActivity's display. MainActivity creates one but keeps its arithmetic
 * in its own handlers, so no member is called.
 */
public class Calculator {
}
