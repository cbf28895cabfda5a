/*
 * Declares an empty final class with no declared members or behavior.
 */
package com.cyvotia.app708813.orm;

public final class DaoManager {
}
