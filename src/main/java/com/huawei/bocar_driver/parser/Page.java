/*
 * Plain holder for one page of a list reply; JsonParser.parserPage fills it from the envelope's
 * data member through Jackson, which matches JSON members to these setters by name.
 */
package com.huawei.bocar_driver.parser;

import java.util.List;

/**
 * One page of a server list; number is the 0-based index of this page.
 */
public class Page<T> {

	private int totalPages;

	private int totalElements;

	private int number;

	/**
	 * Stays null when the reply has no content member, unlike ProjectPage, which starts with an
	 * empty list, so check before iterating.
	 */
	private List<T> content;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getTotalElements() {
		return totalElements;
	}

	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}
}
