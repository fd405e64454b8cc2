package com.elraro.entity;

import java.util.List;

/**
 * A seminar (topic) page: the titles of its sections; each section's news come from
 * TopNewsProcess.seminarList with the title as index.
 */
public class SeminarResult {

	private List<String> sections;

	public List<String> getSections() {
		return sections;
	}

	public void setSections(List<String> sections) {
		this.sections = sections;
	}
}
