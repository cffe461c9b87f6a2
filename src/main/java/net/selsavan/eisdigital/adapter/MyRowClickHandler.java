/*
 * A single callback through which a list reports the position of a clicked row.
 */
package net.selsavan.eisdigital.adapter;

public interface MyRowClickHandler {
    void onClicked(int position);
}
