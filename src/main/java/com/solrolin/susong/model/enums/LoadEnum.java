/*
 * Two-state flag for whether something has been loaded.
 */
package com.solrolin.susong.model.enums;

public enum LoadEnum {
	unload, load
}
