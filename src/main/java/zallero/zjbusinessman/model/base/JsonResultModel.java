/*
 * Generic holder pairing an integer sign and a message with a typed list. Fields stay 0 and null
 * until a setter runs, and getList returns the stored list itself rather than a copy.
 */
package zallero.zjbusinessman.model.base;

import java.util.ArrayList;

public class JsonResultModel<T>
{
       private int sign;
       private String message;
       private ArrayList<T> list;
       
       public int getSign()
       {
    	   return sign;
       }
       public String getMessage()
       {
    	   return message;
       }
       public ArrayList<T> getList()
       {
    	   return list;
       }
       
       public void setSign(int sign)
       {
    	   this.sign   = sign;
       }
       public void setMessage(String message)
       {
    	   this.message = message;
       }
       public void setList(ArrayList<T> list)
       {
    	   this.list = list;
       }
}
