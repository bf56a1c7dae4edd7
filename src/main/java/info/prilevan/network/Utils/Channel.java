/*
 * Pairs a channel number with a count of access points; inc and dec change the count in place, as
 * BestChanAdapter's tally does.
 */
package info.prilevan.network.Utils;

public class Channel {

	private int chan;
	private int num;
	
	public Channel(int chan,int num)
	{
		this.chan = chan;
		this.num = num;
	}
	
	public int getChan() 
	{
		return chan;
	}
	
	public void setChan(int chan) 
	{
		this.chan = chan;
	}
	
	public int getNum() 
	{
		return num;
	}
	
	public void setNum(int num) 
	{
		this.num = num;
	}
	
	public void inc()
	{
		num++;
	}
	
	public void dec()
	{
		num--;
	}
	
	
}
