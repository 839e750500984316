// Second sample common module.

Procedure Pay() Export
	Amount = 12.5;
	Change = 20 - Amount;
EndProcedure
