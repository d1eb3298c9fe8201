/*
 * Lets PageBean locate a bean; any negative result means absent.
 */
package com.elnovik.ptm.utils;

import java.util.List;

public interface IPageBeanHelper<T> {
    int getPosition(List<T> dataSet, T bean);
}
