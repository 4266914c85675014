package com.quaralia.mqttshell;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Blocking client. Start, publish and reconnect each spawn a thread so the caller is not blocked.
 */
public class EpointSynMqttClientServiceImpl implements EpointMqttClientService,MqttCallback{
	MqttConfig config;
	MqttClientPersistence persistence;
	EpointSynMqttClient client;
	MqttConnectOptions opts;
	EpointMqttClientServiceCallback callback;
	
	public EpointSynMqttClientServiceImpl(MqttConfig config,EpointMqttClientServiceCallback callback) throws MqttException {
		this.config=config;
		this.callback=callback;
		persistence=new MemoryPersistence();
		client=new EpointSynMqttClient(config.getMqtturi(), config.getClientid(), persistence);
		client.setCallback(this);
		opts=new MqttConnectOptions();
		opts.setCleanSession(config.isCleanSession());
		opts.setUserName(config.getUsername());
		// Automatic reconnect is not configured. connectionLost triggers reconnect() instead.
		opts.setPassword(config.getPassword().toCharArray());
	}
	@Override
	public void stopForcibly() throws Exception {
		
	}
	@Override
	public void start()  {
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect();
				// Subscribe is attempted even if connect failed, so one failed start can report
				// both failures.
				subscribe();
			}
		}).start();
		
	}
	private void subscribe()
	{
		if(this.config.subscibeModel!=null)
		{
			try {
				client.subscribe(config.getSubscibeModel().getTopics(),config.getSubscibeModel().getQos());
				this.callback.subcribeSuccess();
			} catch (MqttException e) {
				e.printStackTrace();
				callback.subcribeFailure();
			}
		}
	}
	private void connect()
	{
		try {
			client.connect(opts);
			callback.onConnectSuccess();
		} catch (MqttException e1) {
			e1.printStackTrace();
			callback.onConnectFailure(e1);
		}
	}
	
	@Override
	public void stop() throws Exception {
		// Runs on the caller's thread and blocks until the disconnect finishes.
		client.disconnect();
		client.close();
	}
	
	@Override
	public void publish(PublishMessage message) {
		// Each message gets its own thread, so successive publishes may go out in any order.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					client.publish(message.getTopic(), message.getMessage().getBytes(),
							message.getQos(), message.isRetained());
					callback.onPublishSuccess(message);
				} catch (MqttException e) {
					e.printStackTrace();
					callback.onPublishFailure(message);
				}
			}
		}).start();
	}
	
	public void reconnect() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					client.reconnect();
				} catch (MqttException e) {
					e.printStackTrace();
					callback.onConnectFailure(e);
				}
			}
		}).start();
		
	}
	@Override
	public boolean isConnected() {
		return client.isConnected();
	}
	@Override
	public void connectionLost(Throwable cause) {
		// Every lost connection starts another reconnect thread. A failed reconnect is reported as
		// onConnectFailure.
		reconnect();
	}
	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		callback.onMessage(topic, message);
	}
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		
	}
	@Override
	public String getClientId() {
		return client.getClientId();
	}
	@Override
	public String getHostUri() {
		return client.getServerURI();
	}

}
