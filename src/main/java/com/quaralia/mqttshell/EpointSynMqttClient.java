package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 同步（阻塞）客户端
 */
public class EpointSynMqttClient extends MqttClient {

	public EpointSynMqttClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
		super(serverURI, clientId, persistence);
	}
}
