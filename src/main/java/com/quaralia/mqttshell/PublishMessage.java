package com.quaralia.mqttshell;

/**
 * 待发布的消息
 */
public class PublishMessage {
	private String topic;
	private String message;
	private int qos;
	private boolean retained;

	public PublishMessage(String topic, String message, int qos, boolean retained) {
		this.topic = topic;
		this.message = message;
		this.qos = qos;
		this.retained = retained;
	}

	public String getTopic() {
		return topic;
	}

	public String getMessage() {
		return message;
	}

	public int getQos() {
		return qos;
	}

	public boolean isRetained() {
		return retained;
	}
}
