/*
 * One library search hit: the matching LibraryItem plus a count of available copies. The count is
 * set separately and is not derived from the item here.
 */
package com.selsavan.library.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.selsavan.library.hib.LibraryItem;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LibraryBookSearchDto implements Serializable {
	private LibraryItem item;
	private Integer availBook;

	public LibraryItem getItem() {
		return item;
	}

	public void setItem(LibraryItem item) {
		this.item = item;
	}

	public Integer getAvailBook() {
		return availBook;
	}

	public void setAvailBook(Integer availBook) {
		this.availBook = availBook;
	}
}
