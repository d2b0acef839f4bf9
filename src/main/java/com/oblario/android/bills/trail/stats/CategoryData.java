/*
 * Holds one category's id, name, color and amount. It orders rows by amount from high to low, then
 * by name from A to Z, so 50 sorts before 20 and two rows of 20 sort "Fuel" before "Rent".
 */
package com.oblario.android.bills.trail.stats;

public class CategoryData implements Comparable<CategoryData>{
    public String name;
    public double value;
    public double[] values;
    public int color;
    public int id;
    
    public CategoryData(int id, String name, int color, double value) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.value = value;
      
    }
   
    @Override
    public int compareTo(CategoryData other) {
        int ret = value == other.value  ?  0 
                : value > other.value ? -1 
                : 1;
        
        if(ret != 0)
            return ret;
            
        
        ret = name.compareTo(other.name);
        
        return ret;
    }
}
