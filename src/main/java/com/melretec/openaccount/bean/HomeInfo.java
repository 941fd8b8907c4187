/*
 * Response holding a list of home info entries; results starts empty, not null, until setResults
 * replaces it.
 */
package com.melretec.openaccount.bean;

import java.util.ArrayList;

public class HomeInfo extends SywgResponse {

    private ArrayList<HomeInfoBean> results=new ArrayList<>();

    public ArrayList<HomeInfoBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<HomeInfoBean> results) {
        this.results = results;
    }
}
