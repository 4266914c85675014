package com.quaralia.mqttshell;

import android.util.Log;

import com.quaralia.mqttshell.util.LocalLog;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Asynchronous client. Each operation carries a UserContext whose type lets onSuccess/onFailure
 * tell which request finished.
 */
public class EpointMqttClientServiceImpl implements MqttCallback, IMqttActionListener, EpointMqttClientService{
	MqttConfig config;
	MqttClientPersistence persistence;
	EpiontMqttClient client;
	MqttConnectOptions opts;
	EpointMqttClientServiceCallback callback;

	public EpointMqttClientServiceImpl(MqttConfig config,EpointMqttClientServiceCallback callback) throws MqttException {
		this.config=config;
		this.callback=callback;
		persistence=new MemoryPersistence();
		client=EpiontMqttClient.getInstance(config.getMqtturi(), config.getClientid(), persistence);
		client.setCallback(this);
		opts=new MqttConnectOptions();
		opts.setCleanSession(config.isCleanSession());
		opts.setUserName(config.getUsername());
		// A null password throws NullPointerException here, so construction fails.
		opts.setPassword(config.getPassword().toCharArray());
		opts.setAutomaticReconnect(config.isAutomaticReconnect());
	}
	
	// UserContext types: 1 connect, 2 publish, 3 subscribe, 4 disconnect
	public void start()
	{
		try {
			log("mqtt启动服务");
			// Errors thrown at once go to onConnectFailure below. Errors that arrive later come
			// through onFailure with type 1.
			client.connect(opts, new UserContext(1, null), this);
		} catch (Exception e) {
			log("mqtt服务启动错误");
			e.printStackTrace();
			callback.onConnectFailure(e);
		}
	}
	
	@Override
	public void stopForcibly() throws MqttException {
		client.disconnectForcibly();
		client.close();
		// Closes and clears the client immediately, without waiting for any disconnect
		// acknowledgement.
		client.setNull();
	}
	
	public void stop() throws Exception
	{
		log("mqtt停止服务");
		// Returns before the disconnect completes. Close and setNull happen in onSuccess type 4.
		client.disconnect(new UserContext(4, null), this);
		log("mqtt停止服务成功");
	}
	
	public boolean isConnected()
	{
		// Only this method tolerates a null client. The other methods dereference it directly.
		if(client==null)return false;
		return client.isConnected();
	}
	@Override
	public void connectionLost(Throwable cause) {
		callback.connectionLost(cause);
		log("mqtt连接丢失 - "+client.instanceTimestamp );
		cause.printStackTrace();
	}
	public void publish(PublishMessage message) throws MqttException
	{
		// getBytes() encodes the payload with the platform default charset.
		client.publish(message.getTopic(), message.getMessage().getBytes(),
				message.getQos(), message.isRetained(), new UserContext(2,message), this);
	}
	@Override 
	public void messageArrived(String topic, MqttMessage message) throws Exception {

		callback.onMessage(topic, message);
		log("新消息 - "+topic+" - "+message.toString());
	}
 
	public void subscribe(String[] topic,int[] qos) throws MqttException
	{
		client.subscribe(topic, qos, new UserContext(3, null), this);
	}
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		
	}
	@Override
	public void onSuccess(IMqttToken asyncActionToken) {
		Object objUserContext=asyncActionToken.getUserContext();
		if(objUserContext instanceof UserContext)
		{
			UserContext userContext=(UserContext)objUserContext;
			if(userContext.type==1)
			{
				callback.onConnectSuccess();
				log("mqtt连接成功 - "+client.instanceTimestamp);
				log("clientid - "+client.getClientId() 
						+" hostUri - "+client.getCurrentServerURI());
				// Subscription starts only after a successful connect. An error issuing it is logged
				// and passed to the callback as a subscribe failure.
				if(config.subscibeModel!=null)
				{
					try {
						subscribe(config.getSubscibeModel().getTopics(), config.getSubscibeModel().getQos());
					} catch (MqttException e) {
						log("主题订阅错误");
						e.printStackTrace();
						callback.subcribeFailure();
					}
				}
			}
			else if(userContext.type==2)
			{
				callback.onPublishSuccess(userContext.message);
				log("消息发送成功");
			}
			else if(userContext.type==3)
			{
				callback.subcribeSuccess();
			}
			else if(userContext.type==4)
			{
				log("mqtt - 断开成功");
				callback.disconnectSuccess();
				try {
					client.close();
				} catch (MqttException e) {
					e.printStackTrace();
				}finally {
					// Clears the client even if close throws.
					client.setNull();
				}
			}
		}
	}
	@Override
	public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
		Object objUserContext=asyncActionToken.getUserContext();
		// Tokens without a UserContext are ignored, but the stack trace is still printed.
		if(objUserContext instanceof UserContext)
		{
			UserContext userContext=(UserContext)objUserContext;
			if(userContext.type==1)
			{
				log("mqtt连接失败");
				callback.onConnectFailure(exception);
			}
			else if(userContext.type==2)
			{
				
				log("mqtt消息发送失败");
				callback.onPublishFailure(userContext.message);
				
			}
			else if(userContext.type==3)
			{
				log("主题订阅失败");
				callback.subcribeFailure();
			}
			else if(userContext.type==4)
			{
				log("客户端断开失败");
				callback.disconnectFailure();
			}
		}
		exception.printStackTrace();
		
	}
	
	public MqttConfig getConfig() {
		return config;
	}

	public void setConfig(MqttConfig config) {
		this.config = config;
	}
	
	public void log(String msg)
	{
		// Output is written only when isDubug is set. Failure to open the log file is swallowed.
		if(config.isDubug())
			try {
				msg="[epoint-mqtt] - "+msg;
				Log.i(this.getClass().getName(),msg);
				LocalLog.writeLog(config.getLogPath(), msg);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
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
