/*
 * Empty class that declares no fields or methods.
 */
package com.zenvanex.yunkeep.utils;

public class GetWindowWidth {
}
