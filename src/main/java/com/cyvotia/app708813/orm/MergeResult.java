package com.cyvotia.app708813.orm;

// Holds result of merge operation.
public final class MergeResult {
    /**
     * created, updated and deleted come from the subclass return values; processed counts every
     * planned operation.
     */
    public int created;
    public int updated;
    public int deleted;
    public int processed;
}
