package com.quabevik.appstore.domain;

import java.util.List;

/**
 * 新游的返回对象
 */
public class NewGameResponse extends BaseApiResponse<List<GameInfo>>{

	
}
