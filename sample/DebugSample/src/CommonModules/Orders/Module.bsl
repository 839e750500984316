// Sample common module that the stand-in debug server runs.

Function Sum(A, B) Export
	Result = A + B;
	Return Result;
EndFunction

Procedure Calculate() Export
	Count = 2;
	Price = 10.5;
	Total = Sum(Count, Price);
	Name = "Order " + Total;
	Paid = True;
	Created = '20240115103000';
	Nothing = Undefined;
	Order = New Structure;
	Order.Insert("Name", Name);
	Order.Insert("Total", Total);
	Items = New Array;
	Items.Add(Count);
	Items.Add(Price);
	Items.Add(Name);
	Direction = SortDirection.Asc;
	Query = New Query;
	Total = Total * 2;
EndProcedure

Procedure Fail() Export
	Message = "Stock is empty";
	Raise Message;
EndProcedure
