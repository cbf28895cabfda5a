package com.cyvotia.app708813.orm;

import com.cyvotia.app708813.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

// Implements generic entity merging logic.
// Handles creation, update, or deletion, given set of unique identifiers.

public abstract class EntityMerger<E extends IEntity<I>, I> {

    /**
     * Merges supplied source with the currently backing store. If detects a:
     *      - new entry, then create
     *      - missing entry, then remove
     *      - existing entry, then update
     *
     * @param source
     * @return the merge results
     */
    public MergeResult merge(Collection<E> source, IMessageCallback cb) {
        MergeResult result = new MergeResult();

        // Runs before the removeAll below changes the identifiers collection.
        Collection<I> possibles = getMatchingIdentifiers(source);
        Collection<I> identifiers = getAllIdentifiers();

        // Calculate deletions FIRST.
        if (identifiers != null && possibles != null) {
            // Changes the collection getAllIdentifiers returned, so it must be mutable.
            identifiers.removeAll(possibles); // Leaves only deletions.
        }

        // Dereferences identifiers and source with no null check, so a null from getAllIdentifiers
        // throws here. Example: 3 source items and 2 leftovers give 5.
        int operations = source.size() + identifiers.size();

        List<E> create = new LinkedList<E>();
        List<E> update = new LinkedList<E>();
        List<I> delete = new LinkedList<I>();

        if (possibles != null && possibles.size() > 0) {
            // There are some possibles. Find out which ones need to be updated, which to be created.
            for (E entity : source) {
                // For each entity...
                // Remove from id list.
                I id = entity.getIdentifier();
                // An ID matched once is removed below, so a duplicate ID later in source goes to
                // create.
                if (!possibles.contains(id)) {
                    // Need to create this one.
                    create.add(entity);
                } else {
                    // Need to update this one.
                    update.add(entity);
                }
                possibles.remove(id);
                result.processed++;
                updateStatusMessage(result, cb, operations);
            }
            possibles.clear(); // Done, buh-bye.
        } else {
            // 0 possibles. Just create the whole bunch.
            for(E entity : source) {
                create.add(entity);
                result.processed++;
                updateStatusMessage(result, cb, operations);
            }
        }

        // Deletions are listed last but only after creates and updates are applied.
        if (identifiers.size() > 0) {
            // We have record IDs remaining, which need to be deleted.
            for (I id : identifiers) {
                delete.add(id);
                result.processed++;
                updateStatusMessage(result, cb, operations);
            }
        }

        // Create entities
        if (create.size() > 0) {
            // The bulk overloads run in the order create, update, delete; the single-ID delete is
            // never called.
            result.created = create(create);
        }
        // Update changed entities
        if (update.size() > 0) {
            result.updated = update(update);
        }
        // Delete deleted entities
        if (delete.size() > 0) {
            result.deleted = delete(delete);
        }

        return result;
    }

    private void updateStatusMessage(MergeResult result, IMessageCallback cb, int operations) {
        if (cb != null) {
            // One generic progress message covers create, update and delete alike.
            cb.onMessage("Updating..."+Math.round((float)result.processed / (float)operations * 100.0f)+"%");
        }
    }

    /**
     * Get all matching identifiers among the given entities in the backing store.
     * @param entities the entities which will be inspected for corresponding identifiers
     * @return
     */
	public abstract Collection<I> getMatchingIdentifiers(Collection<E> entities);

    /**
     * Retrieve all the identifiers from the backing store. This will be used to determine if
     * any of the entities have subsequently been removed. This list is always treated as the
     * latest and greatest, and, thus, must contain only valid identifiers.
     *
     * @return
     */
	public abstract Collection<I> getAllIdentifiers();

    /**
     * Delete entity which matches provided identifier.
     * @param identifier the identifier of the entity to remove
     * @return whether or not successful
     */
	public abstract boolean delete(final I identifier);

    /**
     * Create all entities in given collection.
     * @param entities the entities to create in the backing store
     * @return number of items created
     */
	public abstract int create(Collection<E> entities);

    /**
     * Update all entities in given collection.
     * @param entities the entities to update in the backing store
     * @return the number of items updated
     */
	public abstract int update(Collection<E> entities);

    /**
     * Remove entities which match given identifiers.
     * @param identifiers the identifiers of the entities to remove from the backing store
     * @return number of items deleted
     */
	public abstract int delete(Collection<I> identifiers);
}
