package net.selsavan.eisdigital.adapter;

/**
 * Told by an adapter of each row it binds, with the list's current size.
 */
public interface MyRecyclerPositionHandler {
    void newRowAdded(int position, int listSize);
}
