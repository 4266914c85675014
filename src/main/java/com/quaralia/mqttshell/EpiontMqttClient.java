package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 进程内共用的异步客户端。服务器地址和客户端 id 相同时返回同一个实例，不同时新建一个实例替换它。
 */
public class EpiontMqttClient extends MqttAsyncClient {

	private static EpiontMqttClient instance;

	/**
	 * 实例创建时间，日志中用来区分实例
	 */
	public final long instanceTimestamp = System.currentTimeMillis();

	private EpiontMqttClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
		super(serverURI, clientId, persistence);
	}

	public static synchronized EpiontMqttClient getInstance(String serverURI, String clientId,
			MqttClientPersistence persistence) throws MqttException {
		if (instance == null || !instance.getServerURI().equals(serverURI) || !instance.getClientId().equals(clientId)) {
			instance = new EpiontMqttClient(serverURI, clientId, persistence);
		}
		return instance;
	}

	/**
	 * 客户端关闭后清除实例，下次 getInstance 新建
	 */
	public void setNull() {
		synchronized (EpiontMqttClient.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
