/*
 * Plain holder for one read of a list: the overall total, plus the count, identifier range and
 * records of this read. It does no checks, so nothing here ties count to the list size or minID to
 * maxID.
 */
package zallero.zjbusinessman.model.base;

import java.util.ArrayList;

public class ListModel<T> 
{
	private int recordCount;//记录总数
	
	public int getRecordCount() {
		return recordCount;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	//记录本次读取到得数量
	private int count;
	//记录本次读取结果的最小标识值
	private int minID;
	//记录本次读取结果的最大标识值
	private int maxID;
	//读取数据集列表
	private ArrayList<T> list;
	
	public int getCount() {
		return count;
	}
	public int getMinID() {
		return minID;
	}
	public int getMaxID() {
		return maxID;
	}

	public ArrayList<T> getList() {
		return list;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	public void setMinID(int minID) {
		this.minID = minID;
	}
	public void setMaxID(int maxID) {
		this.maxID = maxID;
	}
	
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
