package com.elraro.model;

import com.elraro.BookMarkVO;

/**
 * 书签、历史列表的一行：id、uriDescription、uri，同 BookMarkVO
 */
public class ListviewItemInfo extends BookMarkVO {
}
