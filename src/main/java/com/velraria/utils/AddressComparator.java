package com.velraria.utils;

import com.obnoro.llb.model.AddressListModel;

import java.util.Comparator;

public class AddressComparator implements Comparator
{

	@Override
	public int compare(Object o1, Object o2)
	{
		AddressListModel p1 = (AddressListModel)o1;
		AddressListModel p2 = (AddressListModel)o2;
		return compareSortLetters(p1, p2);
	}

	/**
	 * 排序规则：@ 排在最前，# 排在最后，其余按字母顺序
	 * @param p1
	 * @param p2
	 * @return
	 */
	public int compareSortLetters(AddressListModel p1, AddressListModel p2)
	{
		// Equal sort letters compare as 0; otherwise "@" on the left or "#" on the right returns -1.
		if (p1.getSortLetters().equals(p2.getSortLetters()))
		{
			return 0;
		}
		if (!p1.getSortLetters().equals("@") && !p2.getSortLetters().equals("#"))
		{
			// "#" on the left or "@" on the right sorts the left entry after the right one.
			if (p1.getSortLetters().equals("#") || p2.getSortLetters().equals("@"))
			{
				return 1;
			} else
			{
				return p1.getSortLetters().compareTo(p2.getSortLetters());
			}
		} else
		{
			return -1;
		}
	}

}
