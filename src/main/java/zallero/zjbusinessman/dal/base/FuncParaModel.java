/*
 * Name and value are fixed at construction since there are no setters; the value may be any
 * object.
 */
package zallero.zjbusinessman.dal.base;

/**
 * 服务方法的参数：名称和值
 */
public class FuncParaModel {
	private String name;
	private Object value;

	public FuncParaModel(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
