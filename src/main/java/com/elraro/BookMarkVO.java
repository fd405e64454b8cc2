/*
 * Holds one row of the book or book_history table (numeric id, uri and its description text),
 * filled by the list queries and shown by the adapters.
 */
package com.elraro;

public class BookMarkVO {	
	private Integer id;
	private String uri;
	private String uriDescription;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUriDescription() {
		return uriDescription;
	}

	public void setUriDescription(String uriDescription) {
		this.uriDescription = uriDescription;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
