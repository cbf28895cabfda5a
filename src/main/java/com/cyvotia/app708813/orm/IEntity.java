package com.cyvotia.app708813.orm;

public interface IEntity<I> {
    /**
     * Status values returned by getStatus.
     */
    static final int STATUS_NEW = 0;
    static final int STATUS_DELETED = 1;

    I getIdentifier();

    int getStatus();
}
