/*
 * Response holding a list of home ad entries; results starts empty, not null, until setResults
 * replaces it.
 */
package com.melretec.openaccount.bean;

import java.util.ArrayList;

public class HomeAd extends SywgResponse{

    private ArrayList<HomeAdBean> results=new ArrayList<>();

    public ArrayList<HomeAdBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<HomeAdBean> results) {
        this.results = results;
    }
}
