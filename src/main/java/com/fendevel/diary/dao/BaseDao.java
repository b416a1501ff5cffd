package com.fendevel.diary.dao;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface BaseDao<T, ID> extends Dao<T, ID> {
	
	/**
	 * 根据某个属性查找
	 * @param name 属性
	 * @param value 属性值
	 * @return Object
	 */
	public T findOne(String name, String value);
	
	/**
	 * 根据某个属性查找
	 * @param name 属性
	 * @param value 属性值
	 * @return List<T>
	 */
	public List<T> findList(String name, String value);
}
