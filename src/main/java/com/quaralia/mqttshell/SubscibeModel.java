package com.quaralia.mqttshell;

/**
 * 订阅的主题及各自的 qos，两个数组一一对应
 */
public class SubscibeModel {
	private String[] topics;
	private int[] qos;

	public SubscibeModel(String[] topics, int[] qos) {
		this.topics = topics;
		this.qos = qos;
	}

	public String[] getTopics() {
		return topics;
	}

	public int[] getQos() {
		return qos;
	}
}
