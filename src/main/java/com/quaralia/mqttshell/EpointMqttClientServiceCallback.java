package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * EpointMqttClientService 的事件回调
 */
public interface EpointMqttClientServiceCallback {

	void onConnectSuccess();

	void onConnectFailure(Throwable exception);

	void disconnectSuccess();

	void disconnectFailure();

	void onPublishSuccess(PublishMessage message);

	void onPublishFailure(PublishMessage message);

	void subcribeSuccess();

	void subcribeFailure();

	void connectionLost(Throwable cause);

	/**
	 * 收到订阅主题的消息
	 *
	 * @param topic   主题
	 * @param message 消息
	 */
	void onMessage(String topic, MqttMessage message);
}
