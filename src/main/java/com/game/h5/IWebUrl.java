/*
 * An empty interface that declares no methods or constants.
 */
package com.game.h5;

public interface IWebUrl {
}
