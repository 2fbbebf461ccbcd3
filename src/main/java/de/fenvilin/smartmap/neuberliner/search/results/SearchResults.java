/*
 * Holds one page of parsed entries with its page number and total page count, built by
 * ResponseParserTask and read by the results fragment.
 */
package de.fenvilin.smartmap.neuberliner.search.results;

import java.util.List;

public class SearchResults {
    public List<RealEstate> entries;
    public Integer pageNumber;
    public Integer numberOfPages;

    public SearchResults(List<RealEstate> entries, Integer pageNumber, Integer numberOfPages) {
        this.entries = entries;
        this.pageNumber = pageNumber;
        this.numberOfPages = numberOfPages;

    }
}
