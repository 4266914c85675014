package com.quaralia.mqttshell;

/**
 * 连接配置：服务器地址、客户端 id、用户名密码、订阅的主题，以及日志开关和日志目录。
 */
public class MqttConfig {
	private String mqtturi;
	private String clientid;
	private String username;
	private String password;
	/**
	 * 保留会话：自动重连后不再重新订阅，订阅由服务器保留
	 */
	private boolean cleanSession = false;
	private boolean automaticReconnect = true;
	private boolean dubug = false;
	private String logPath;
	SubscibeModel subscibeModel;

	public MqttConfig(String mqtturi, String clientid, String username, String password) {
		this.mqtturi = mqtturi;
		this.clientid = clientid;
		this.username = username;
		this.password = password;
	}

	public String getMqtturi() {
		return mqtturi;
	}

	public String getClientid() {
		return clientid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isCleanSession() {
		return cleanSession;
	}

	public boolean isAutomaticReconnect() {
		return automaticReconnect;
	}

	public boolean isDubug() {
		return dubug;
	}

	public void setDubug(boolean dubug) {
		this.dubug = dubug;
	}

	/**
	 * 日志目录，为空时只输出到 Logcat
	 */
	public String getLogPath() {
		return logPath;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	public SubscibeModel getSubscibeModel() {
		return subscibeModel;
	}

	public void setSubscibeModel(SubscibeModel subscibeModel) {
		this.subscibeModel = subscibeModel;
	}
}
