/*
 * A low and high price pair, where 0 and 0 means no limit, turned into display text or a
 * comma-joined string.
 */
package com.melrirel.hoteldroid.po;

import java.io.Serializable;

public class PriceRange implements Serializable {
	private static final long serialVersionUID = 1L;
	
		public int lowPrice=0;
		public int highPrice=0;
		
		
		public PriceRange(){
			
		}
		
		public PriceRange(int l, int h){
			this.lowPrice = l;
			this.highPrice = h;
		}
		
		/**
		 * 0,0 gives "价格不限"; 0,150 gives "150元以下"; any lowPrice of 500 gives "500元以上" whatever the
		 * high value is; otherwise 150,300 gives "150-300元".
		 */
		public String PriceText(){
			if(lowPrice==0 && highPrice == 0)
				return "价格不限";
			else{
				if(lowPrice==0 && highPrice==150)
					return "150元以下";
				else if(lowPrice == 500)
					return "500元以上"; 
				return String.valueOf(lowPrice)+"-"+String.valueOf(highPrice)+"元";
			}
				
		}
		
		@Override
		public String toString(){
			// Joins the bounds with a comma, so 150,300 gives "150,300".
			return String.valueOf(lowPrice)+","+String.valueOf(highPrice);
		}
	
}
