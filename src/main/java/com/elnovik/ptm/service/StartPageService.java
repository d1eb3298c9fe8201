/*
 * Adds no behaviour yet; everything comes from GeneratedStartPageService.
 */
package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedStartPageService;

public class StartPageService extends GeneratedStartPageService {
    // 在这里写自定义的功能，比如业务逻辑，部分从model层取数据的调用，方法命名尽量以get开头
}
