/*
 * Shared cache constants. Each string key is prefixed with FinalKit.getVersion(), so keys change
 * whenever that value changes. Also holds day counts, second-based durations and size and count
 * limits.
 */
package com.seltalio.plugin.kangln.cache;

import com.drasarel.FinalKit;

/**
 * 描    述:缓存辅助类
 */

public interface CacheConfig {

    //购物车缓存key
    String SHOPPING_CAR_CACHE_KEY = FinalKit.getVersion() + "shopping_car_cache_key";

    //购物车临时缓存key
    String SHOPPING_CAR_CACHE_KEY_TEMPORARY = FinalKit.getVersion() + "shopping_car_cache_key_temporary";

    //首页数据
    String HOME_PAGE_getCategory_KEY = FinalKit.getVersion() + "home_page_getcategory_key";


    //系统消息数据
    String SYS_MESSAGE_READ = FinalKit.getVersion() + "sys_message_read";


    int ONE_DAY = 1;
    int TWO_DAY = 2;

    /**
     * Durations in seconds: TIME_HOUR is 3600 and TIME_DAY is 86400.
     */
    int TIME_HOUR = 60 * 60;
    int TIME_DAY = TIME_HOUR * 24;

    /**
     * 缓存大小
     */
    int MAX_SIZE = 50 * 1000 * 1000;   //50mb
    /**
     * 最大缓存数量
     */
    int MAX_COUNT = Integer.MAX_VALUE;   //无限大
}
