package com.quabevik.appstore.domain;

import java.util.List;

/**
 * 新视频的返回数据类
 */
public class NewVideoResponse extends BaseApiResponse<List<VideoInfo>>{

}
