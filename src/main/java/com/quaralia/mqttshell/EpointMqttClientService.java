package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MQTT 客户端服务：连接、订阅（连接成功后按 MqttConfig 的订阅模型订阅）、发布与断开。
 */
public interface EpointMqttClientService {

	/**
	 * 连接服务器，结果通过 EpointMqttClientServiceCallback 回调
	 */
	void start();

	/**
	 * 正常断开连接
	 */
	void stop() throws Exception;

	/**
	 * 强制断开并关闭客户端
	 */
	void stopForcibly() throws Exception;

	/**
	 * 发布消息
	 */
	void publish(PublishMessage message) throws MqttException;

	boolean isConnected();

	String getClientId();

	String getHostUri();
}
