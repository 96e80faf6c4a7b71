package com.quariza.provider.request;

/**
 * 岗位请求
 */

public class PostListRequest {
}
