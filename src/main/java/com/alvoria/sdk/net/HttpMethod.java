package com.alvoria.sdk.net;

public enum HttpMethod {
	Get, Post
}
