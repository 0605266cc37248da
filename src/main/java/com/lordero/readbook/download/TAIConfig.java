package com.lordero.readbook.download;

/**
 * Key-value configuration store with an open/close lifecycle. Every typed setter and getter comes
 * in a String-key and an int-key form, declared as separate overloads. Getters take a default for
 * the case where no value is found. The Boolean, Long, Float, Double and Short defaults are boxed
 * while the return type is primitive. Passing null there only works if an implementation never
 * returns that default as-is, because unboxing null throws NullPointerException. getInt takes a
 * plain int default. isLoadConfig returns a boxed Boolean, so it may be null. A call to remove
 * with a single String binds to remove(String), not the varargs form.
 */
public interface TAIConfig {

	/**
	 * 打开配置
	 * 
	 */
	public void open();

	/**
	 * 关闭配置
	 * 
	 */
	public void close();

	/**
	 * 检查关闭状态
	 * 
	 * @return true-已关闭 false-已打开
	 */
	public boolean isClosed();

	/**
	 * 加载配置
	 * 
	 * @param fileName
	 *            配置文件路径名称
	 */
	public void setConfig(Object fileName);

	/**
	 * 读取配置
	 * 
	 * @return <T> 对象
	 */
	public <T> T getConfig(Class<T> clazz);

	/**
	 * 加载配置
	 * 
	 */
	public void loadConfig();

	/**
	 * 清空配置
	 * 
	 */
	public void clear();

	/**
	 * 是否加载配置
	 * 
	 * @return true-已加载 false-未加载
	 */
	public Boolean isLoadConfig();

	/**
	 * 设置布尔类型值
	 * 
	 * @param key
	 * @param val
	 */
	public void setBoolean(String key, Boolean val);

	/**
	 * 设置布尔类型值
	 * 
	 * @param key
	 * @param val
	 */
	public void setBoolean(int key, Boolean val);

	/**
	 * 读取布尔值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public boolean getBoolean(String key, Boolean defaultVal);

	/**
	 * 读取布尔值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public boolean getBoolean(int key, Boolean defaultVal);

	/**
	 * 设置字符串
	 * 
	 * @param key
	 * @param val
	 */
	public void setString(String key, String val);

	/**
	 * 设置字符串
	 * 
	 * @param key
	 * @param val
	 */
	public void setString(int key, String val);

	/**
	 * 读取字符串
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public String getString(String key, String defaultVal);

	/**
	 * 读取字符串
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public String getString(int key, String defaultVal);

	/**
	 * 设置长整型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setLong(String key, long val);

	/**
	 * 设置长整型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setLong(int key, long val);

	/**
	 * 读取长整型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public long getLong(String key, Long defaultVal);

	/**
	 * 读取长整型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public long getLong(int key, Long defaultVal);

	/**
	 * 设置Int类型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setInt(String key, int val);

	/**
	 * 设置Int类型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setInt(int key, int val);

	/**
	 * 读取Int类型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public int getInt(String key, int defaultVal);

	/**
	 * 读取Int类型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public int getInt(int key, int defaultVal);

	/**
	 * 设置浮点数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setFloat(String key, float val);

	/**
	 * 设置浮点数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setFloat(int key, float val);

	/**
	 * 读取浮点数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public float getFloat(String key, Float defaultVal);

	/**
	 * 读取浮点数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public float getFloat(int key, Float defaultVal);

	/**
	 * 设置双精度浮点数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setDouble(String key, double val);

	/**
	 * 设置双精度浮点数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setDouble(int key, double val);

	/**
	 * 读取双精度浮点数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public double getDouble(String key, Double defaultVal);

	/**
	 * 读取双精度浮点数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public double getDouble(int key, Double defaultVal);

	/**
	 * 设置short类型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setShort(String key, short val);

	/**
	 * 设置short类型数值
	 * 
	 * @param key
	 * @param val
	 */
	public void setShort(int key, short val);

	/**
	 * 读取short类型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public short getShort(String key, Short defaultVal);

	/**
	 * 读取short类型数值
	 * 
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public short getShort(int key, Short defaultVal);

	/**
	 * 设置byte数组
	 * 
	 * @param key
	 * @param val
	 */
	public void setByte(String key, byte[] val);

	/**
	 * 设置byte数组
	 * 
	 * @param key
	 * @param val
	 */
	public void setByte(int key, byte[] val);

	/**
	 * 读取byte数组
	 * 
	 * @param key
	 * @param defaultVal
	 */
	public byte[] getByte(String key, byte[] defaultVal);

	/**
	 * 读取byte数组
	 * 
	 * @param key
	 * @param defaultVal
	 */
	public byte[] getByte(int key, byte[] defaultVal);

	/**
	 * 移除属性
	 * 
	 * @param key
	 *            属性
	 */
	public void remove(String key);

	/**
	 * 移除属性
	 * 
	 * @param keys
	 *            属性
	 */
	public void remove(String... keys);
}
