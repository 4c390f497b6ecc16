package com.quaralia.core.receiver;

import java.util.Map;

/**
 * EventBus 传递的消息：type 为消息类型，data 为附带数据
 */
public class MessageEvent {

	public int type;

	public Map<String, Object> data;

	/**
	 * data stays null with this constructor, so readers must check it.
	 */
	public MessageEvent(int type) {
		this.type = type;
	}

	public MessageEvent(int type, Map<String, Object> data) {
		this.type = type;
		this.data = data;
	}
}
