package com.sellarel.framework.data.controller.module;

/**
 * What a measure module defines once the app's definitions are loaded.
 */
public class DefSpecification {
}
