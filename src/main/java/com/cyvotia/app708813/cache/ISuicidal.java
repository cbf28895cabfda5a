/*
 * Declares isDead, through which an object reports that it has terminated.
 */
package com.cyvotia.app708813.cache;

public interface ISuicidal {

	abstract boolean isDead();
}
