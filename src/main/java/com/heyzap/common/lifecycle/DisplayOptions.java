package com.heyzap.common.lifecycle;

/**
 * Options for showing a fetched ad. The networks here take none.
 */
public class DisplayOptions {
}
