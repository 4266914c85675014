package com.quaralia.mqttshell;

/**
 * 异步操作的上下文：type 1 连接，2 发布，3 订阅，4 断开；发布时带上消息
 */
public class UserContext {
	int type;
	PublishMessage message;

	public UserContext(int type, PublishMessage message) {
		this.type = type;
		this.message = message;
	}
}
