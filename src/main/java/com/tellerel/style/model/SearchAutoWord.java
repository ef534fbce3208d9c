/*
 * Holds keyword suggestions as the kwd strings of the documents in response.ac.documents; every
 * level is pre-built, so that chain is never null on a fresh instance.
 */
package com.tellerel.style.model;

import java.util.ArrayList;
import java.util.List;

public class SearchAutoWord {
    public SearchAutoWordResponse response = new SearchAutoWordResponse();


    public static class SearchAutoWordResponse {
        public SearchAutoWordAc ac = new SearchAutoWordAc();


        public static class SearchAutoWordAc {
            public List<SearchAutoWordDocuments> documents = new ArrayList<>();

            public static class SearchAutoWordDocuments {
                public String kwd;
            }
        }
    }
}
