/*
 * Holds the rows loaded so far for a paged list, along with a flag for whether more pages exist,
 * and slices those rows by page. An optional helper locates a given bean, so that refresh can
 * replace it in place and remove can drop it. Without a helper, refresh only appends and remove(T)
 * does nothing.
 */
package com.elnovik.ptm.utils;

import java.util.ArrayList;
import java.util.List;

public class PageBean<T> {
  /**
   * The number of rows in a page, used by subDataSet(int) and getPageIndex().
   */
  private int pageSize = 1;

  private List<T> dataSet;

  private boolean hasNextPage;

  private Object type;

  private IPageBeanHelper<T> pageBeanHelper;

  public PageBean(int pageSize, IPageBeanHelper<T> helper) {
    dataSet = new ArrayList<>();
    hasNextPage = true;
    this.pageSize = pageSize;
    pageBeanHelper = helper;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int size() {
    return dataSet.size();
  }

  public boolean isHasNextPage() {
    return hasNextPage;
  }

  public void setHasNextPage(boolean hasNextPage) {
    this.hasNextPage = hasNextPage;
  }

  public void setHelper(IPageBeanHelper<T> helper) {
    this.pageBeanHelper = helper;
  }

  public T get(int index) {
    return index >= 0 && dataSet.size() > index ? dataSet.get(index) : null;
  }

  public T getLast() {
    return get(size() - 1);
  }

  public List<T> subDataSet(int from, int addNum) {
    int to = from + addNum;
    // to <= from rejects a zero or negative count and an int overflow of from + addNum; a start at
    // or past the end also returns null. Results are subList views backed by dataSet.
    if(to <= from || dataSet == null || from >= dataSet.size()) {
      return null;
    }
    // Example: 25 rows, from 20, addNum 10 gives to 30, cut to rows 20 to 24.
    if(to > dataSet.size()) {
      return dataSet.subList(from, dataSet.size());
    }

    return dataSet.subList(from, to);
  }

  public List<T> subDataSet(int pageIndex) {
    // Example: pageSize 10, pageIndex 2 gives items 20 to 29, cut short at the list end.
    return subDataSet(pageIndex * pageSize, pageSize);
  }

  public List<T> getDataSet() {
    return dataSet;
  }

  public void add(T bean) {
    dataSet.add(bean);
  }

  public void add(T bean, int index) {
    dataSet.add(index, bean);
  }

  public void addAll(List<T> dataSet) {
    if(dataSet != null) {
      this.dataSet.addAll(dataSet);
    }
  }

  public void refresh(T bean) {
    // A null bean or a missing helper falls through to a plain append, so a null can be added.
    if(pageBeanHelper != null && bean != null) {
      int index = pageBeanHelper.getPosition(dataSet, bean);

      if(index > -1) {
        dataSet.remove(index);
        dataSet.add(index, bean);
      }else {
        dataSet.add(bean);
      }
    }else {
      dataSet.add(bean);
    }
  }

  public void refreshAll(List<T> beans) {
    if (beans != null && beans.size() > 0) {
      for (int i = 0; i < beans.size(); i++) {
        T t = beans.get(i);
        if (t != null) {
          refresh(t);
        }
      }
    }
  }

  /**
   * Puts the given beans ahead of the existing rows. Lookups run against the emptied list, so a
   * bean can only replace an earlier bean of the same batch. Example: rows [A, B] and beans [C]
   * give [C, A, B].
   */
  public void refreshAll2(List<T> beans) {
    List<T> temp = new ArrayList<>();
    temp.addAll(dataSet);
    dataSet.clear();
    if (beans != null && beans.size() > 0) {
      for (int i = 0; i < beans.size(); i++) {
        T t = beans.get(i);
        if (t != null) {
          refresh(t);
        }
      }
    }
    dataSet.addAll(temp);
  }

  public void remove(int index) {
    // Indexes at or past the end are ignored.
    if (dataSet != null && dataSet.size() > index) {
      dataSet.remove(index);
    }
  }

  public void remove(T bean) {
    if(pageBeanHelper != null && bean != null) {
      int index = pageBeanHelper.getPosition(dataSet, bean);

      if(index > -1) {
        dataSet.remove(index);
      }
    }
  }

  public int getPageIndex() {
    // Number of pages loaded. Example: 25 items, pageSize 10 gives 3.
    return dataSet != null ?
            (int) Math.ceil(((float) dataSet.size()) / pageSize) : -1;
  }

  public void clear() {
    // Keeps pageSize, helper and type.
    hasNextPage = true;
    dataSet.clear();
  }

  public Object getType() {
    return type;
  }

  public void setType(Object type) {
    this.type = type;
  }
}
