package com.caltavik.lingdangcrm.model.field;

import java.io.Serializable;

/**
 * One choice of a drop-down field: text is shown, value is posted, as in {"text":"重要","value":"A"}.
 */
public class SelectOptionBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;// 显示
	private String value;// 值

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}
}
