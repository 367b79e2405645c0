package com.sydevia.data;

import java.util.List;

/** One page of a list the cloud server returns: the items and whether it is the last page. */
public class ListData<T> {
    private List<T> list;
    private boolean endPage;

    public List<T> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
