/*
 * List of NamedEntry items where each access locks on the list itself; initialize must run first
 * because items starts null. Lookups and name copies walk the list in insertion order.
 */
package com.garrario.mobileviewer2;

import java.util.ArrayList;

public final class NamedItemList
{
  protected ArrayList items = null;
  
  /**
   * Returns the first entry whose name equals the argument. It returns null when the list is
   * empty, when nothing matches, or when a NullPointerException is thrown, as before initialize or
   * for an entry with a null name.
   */
  public final NamedEntry findByName(String name)
  {
    NamedEntry entry;
    try
    {
      boolean found = false;
      if (this.items.size() != 0) {
        synchronized (this.items)
        {
          int count = this.items.size();
          entry = null;
          for (int j = 0; j < count; j++)
          {
            entry = (NamedEntry)this.items.get(j);
            if (entry.name.equals(name))
            {
              found = true;
              break;
            }
          }
          if (!found) {
            entry = null;
          }
          return entry;
        }
      }
      entry = null;
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      entry = null;
    }
    catch (NullPointerException e)
    {
      entry = null;
    }
    return entry;
  }
  
  public final void initialize()
  {
    this.items = new ArrayList();
  }
  
  public final void add(NamedEntry item)
  {
    synchronized (this.items)
    {
      this.items.add(item);
    }
  }
  
  /**
   * Copies names into the start of the array, which must be non-null and at least size() long or
   * ArrayIndexOutOfBoundsException is thrown; an empty list leaves names untouched, even null.
   */
  public final void copyNames(Object[] names)
  {
    if (this.items.size() != 0)
    {
      if ((names == null) || (names.length < this.items.size())) {
        throw new ArrayIndexOutOfBoundsException();
      }
      synchronized (this.items)
      {
        int count = this.items.size();
        for (int j = 0; j < count; j++) {
          names[j] = ((NamedEntry)this.items.get(j)).name;
        }
      }
    }
  }
  
  public final int size()
  {
    synchronized (this.items)
    {
      return this.items.size();
    }
  }
  
  public final void clear()
  {
    if (this.items.size() != 0) {
      synchronized (this.items)
      {
        int count = size();
        for (int j = 0; j < count; j++) {
          this.items.get(j);
        }
        this.items.clear();
      }
    }
  }
}
