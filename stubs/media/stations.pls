[playlist]
File1=jazz/
Title1=Stand-in Jazz
File2=talk/
Title2=Stand-in Talk
NumberOfEntries=2
Version=2
